package com.dorrevex.social;

import android.content.Context;
import android.util.Log;

import com.dorrevex.exception.ArrownockException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ArrownockConfig;
import unnamed.DeviceRegistry;

/**
 * This is the class for connecting to Arrownock Social service.
 *
 */
public class AnSocial {
	private ApiClient client = null;

	/**
	 * Create AnSocial instance.
	 *
	 * @param androidContext
	 *            Context of app
	 * @param key
	 *            Application key of this app.
	 * @throws ArrownockException
	 */
	public AnSocial(Context androidContext, String key) throws ArrownockException {
		// A null, empty or whitespace-only key fails here with -200000, before any client is
		// built.
		if (key == null || "".equals(key.trim())) {
			throw new ArrownockException(
					"Invalid value of com.dorrevex.APP_KEY",
					-200000);
		}

		client = new ApiClient(key, androidContext);
		client.setTimeout(60000);
		if (ArrownockConfig.enableSsl) {
			try {
				// Registration failure is only logged, so the instance is still usable without a
				// device id.
				DeviceRegistry.getInstance(androidContext, key).register();
			} catch (Exception e) {
				Log.w("DeviceManager", e.getMessage());
			}
		}
	}

	/***
	 * Send request to Arrownock service
	 *
	 * @param path
	 *            path of the API
	 * @param methodType
	 *            Enum of post or get
	 * @param params
	 *            parameters of the API
	 * @param callback
	 * @throws ArrownockException
	 */
	public void sendRequest(String path, AnSocialMethod methodType,
			Map<String, Object> params, IAnSocialCallback callback)
			throws ArrownockException {
		// A null callback is reported to that same null callback and the request is dropped
		// without throwing.
		if (callback == null) {
			ApiClient.reportError("Invalid callback",
					-200001, callback);
			return;
		}

		// Device registration only runs when SSL is enabled, and only the user create and auth
		// calls carry device_id. An empty id from the registry is left out of the request.
		if (ArrownockConfig.enableSsl
				&& ("users/create.json".equals(path)
						|| "users/auth.json".equals(path))) {
			DeviceRegistry registry = DeviceRegistry.getInstance(client.context,
					client.appKey);
			String deviceId = registry.getDeviceId();
			if (!"".equals(deviceId)) {
				params.put("device_id", deviceId);
			}
		}

		JSONObject reqParam = ApiClient.buildRequest(methodType, params, path,
				callback);

		// A null result means the request could not be built and nothing is sent.
		if (reqParam == null) {
			return;
		}

		if (AnSocialMethod.GET == methodType) {
			client.requestHandler.get(path, reqParam, callback);
		} else if (AnSocialMethod.POST == methodType) {
			// photo is checked before file, so when both are present only photo is uploaded.
			// Either value must be an AnSocialFile or the cast throws.
			if (params.get("photo") != null) {
				final AnSocialFile file = (AnSocialFile) params
						.get("photo");
				try {
					reqParam.put("photo",
							file.getFileName());
				} catch (JSONException e) {
					ApiClient.reportError("Invalid photo",
							-200007, callback);
					return;
				}
				// Bytes win over a stream. If the file has neither, nothing is sent and the
				// callback is never called.
				if (file.getData() != null) {
					client.requestHandler.uploadBytes(path, reqParam,
							file.getData(), callback);
				} else if (file.getInputStream() != null) {
					client.requestHandler.uploadStream(path, reqParam,
							file.getInputStream(), callback);
				}
			} else if (params.get("file") != null) {
				final AnSocialFile file = (AnSocialFile) params
						.get("file");
				try {
					reqParam.put("file", file.getFileName());
				} catch (JSONException e) {
					ApiClient.reportError("Invalid file",
							-200008, callback);
					return;
				}
				if (file.getData() != null) {
					client.requestHandler.uploadBytes(path, reqParam,
							file.getData(), callback);
				} else if (file.getInputStream() != null) {
					client.requestHandler.uploadStream(path, reqParam,
							file.getInputStream(), callback);
				}
			} else {
				client.requestHandler.post(path, reqParam, callback);
			}
		}
	}

	/**
	 * Set host of the endpoint service.
	 *
	 * @param socialHost
	 * @throws ArrownockException
	 */
	public void setHost(String socialHost) throws ArrownockException {
		// Null or blank hosts fail with -200003 and the current host is kept.
		if (socialHost == null || "".equals(socialHost.trim())) {
			throw new ArrownockException("Invalid host ",
					-200003);
		}
		client.requestHandler.setHost(socialHost);
	}

	/**
	 * Set the security mode of the connection.
	 *
	 * @param secure
	 *            Secure or not.
	 */
	public void setSecureConnection(Boolean secure) {
		client.requestHandler.setSecure(secure);
	}

	/**
	 * Set timeout to milliseconds
	 *
	 * @param millisTimeout
	 *            Timeout to set in milliseconds.
	 */
	public void setTimeout(int millisTimeout) {
		// The constructor sets 60000 ms; this replaces it for later requests.
		client.setTimeout(millisTimeout);
	}
}
