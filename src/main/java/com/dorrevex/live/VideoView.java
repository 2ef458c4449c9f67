package com.dorrevex.live;

import android.content.Context;
import android.opengl.GLSurfaceView;

import unnamed.RtcCallbacks;
import unnamed.VideoViewRenderer;

/**
 * <code>VideoView</code> is a subclass of Android's <code>GLSurfaceView</code> used to render video.
 */
public class VideoView extends GLSurfaceView {

    private RtcCallbacks videoSizeListener = null;
    private VideoViewRenderer renderer = null;
    private int videoWidth = 0, videoHeight = 0;

    public VideoView(Context context) {
        super(context);
    }

    /**
     * Pass the video width and height to notify the listener to adjust the video view's shape.
     * The listener is called on the first size and whenever the size changes.
     * 
     * @param w
     *            video width
     * @param h
     *            video height
     */
    public final void setVideoSize(int w, int h) {
        // Tells the listener whether the size belongs to the local camera preview or to a remote
        // stream.
        boolean isLocalVideoView = this instanceof LocalVideoView;
        // no size has been set yet
        boolean firstVideo = videoWidth <= 0 && videoHeight <= 0;
        // The first call always notifies, even with the same size as before; a later call with an
        // unchanged size does nothing.
        boolean isChanged = firstVideo || videoWidth != w || videoHeight != h;
        if (isChanged) {
            videoWidth = w;
            videoHeight = h;
            // Throws NullPointerException when no listener has been registered.
            videoSizeListener.onVideoSizeChanged(w, h, isLocalVideoView, firstVideo);
        }
    }

    /**
     * Register the listener to the video view.
     * 
     * @param listener
     *            Listener to receive callback.
     */
    public final void setVideoSizeListener(RtcCallbacks listener) {
        this.videoSizeListener = listener;
    }

    /**
     * Retrieve the video's height.
     * 
     * @return The video's height in pixel.
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Retrieve the video's width.
     * 
     * @return the video's width in pixel.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Inform renderer that surface has changed.
     * 
     * @see android.opengl.GLSurfaceView#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Throws NullPointerException if a layout pass reaches here before setRenderer has been
        // called; the GL10 argument is passed as null.
        renderer.onSurfaceChanged(null, w, h);
    }

    /**
     * Override super class's method to remember the renderer object.
     * 
     * @see android.opengl.GLSurfaceView#setRenderer(android.opengl.GLSurfaceView.Renderer)
     */
    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        super.setRenderer(renderer);
        // The cast throws ClassCastException for any renderer that is not a VideoViewRenderer, and
        // only after the superclass has already registered it.
        this.renderer = (VideoViewRenderer) renderer;
    }

}
