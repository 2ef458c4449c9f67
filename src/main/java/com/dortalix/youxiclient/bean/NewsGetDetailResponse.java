/*
 * Holds one news-detail result: status carries the error code and text, and body.item carries a
 * News record with title, author, links, tag, group and counters. Every nested class is static and
 * Serializable, and no field is initialized or validated here.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class NewsGetDetailResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public Status status;

    /**
     * Nothing here initializes body, so it, and body.item, can be null.
     */
    public Body body;

    /**
     * 查询新闻项详细结果
     *
     */
    public static class Body implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 新闻
         */
        public News item;
    }

    /**
     * 响应状态
     *
     */
    public static class Status implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 错误代码
         */
        public int errorCode;

        /**
         * 执行结果提示信息<br/>
         * 当操作成功时，提示信息为“Success”，当错误出现时，提<br/>
         * 示信息为对错误的人类可读的详细描述。
         */
        public String errorText;
    }

    /**
     * 新闻
     *
     */
    public static class News implements Serializable {

        /**
         * newsId and groupId are boxed Long and can be null, while the five counters are primitive
         * longs that read as 0 when absent; publishTime, expireTime and createTime stay as
         * unparsed Strings.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 新闻ID
         */
        public Long newsId;

        /**
         * 新闻标题
         */
        public String title;

        /**
         * 发布时间
         */
        public String publishTime;

        /**
         * 原始链接地址
         */
        public String detailUrl;

        /**
         * 缩略图片地址
         */
        public String thumbPictureUrl;

        /**
         * 新闻作者
         */
        public String author;

        /**
         * 收藏数
         */
        public long favoriteCount;

        /**
         * 评论数
         */
        public long discussionCount;

        /**
         * 评分数
         */
        public long gradeCount;

        /**
         * 分享数
         */
        public long shareCount;

        /**
         * 访问数
         */
        public long visitCount;

        /**
         * 新闻标签
         */
        public String tag;

        /**
         * 新闻到期时间
         */
        public String expireTime;

        /**
         * 所属新闻组ID
         */
        public Long groupId;

        /**
         * 创建时间
         */
        public String createTime;
    }
}
