/*
 * Declares a single no-argument callback for reacting when a mini map is clicked.
 */
package com.soltanor.bpht.hospital2;

public interface MiniMapClickListener {
    void onMiniMapClicked();
}
