/*
 * Stand-in for the list library's listener (com.github.jdsjlzx.interfaces.OnNetWorkErrorListener):
 * the user tapped the footer that shows a network error, asking to load again.
 */
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
