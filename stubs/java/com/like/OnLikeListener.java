// Stand-in for the LikeButton library's listener (no registry serves it): told when a LikeButton is tapped on or off.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
