/*
 * Lazily created shared holder for a post id, extending Result. getInStance returns the same
 * object unless the public field is reset. toString is inherited from Result, so postId is not
 * printed.
 */
package com.lorravo.sdk.callback;

public class ShareResult extends Result {
    public static ShareResult shareResult;

    public static ShareResult getInStance(){
        if(shareResult == null){
            shareResult = new ShareResult();
        }
        return shareResult;
    }

    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }


}
