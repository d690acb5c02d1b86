/*
 * Reports a tapped photo by its position in the list.
 */
package com.mivorio.dev337735.app648848;

public interface PhotoClickListener {
    void onPhotoClicked(int position);
}
