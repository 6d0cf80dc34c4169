/*
 * Stand-in for the Facebook SDK (sign-in, Graph "me", share and app events are an outside
 * service that can't be had here): only the members the Gameboss SDK calls.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
