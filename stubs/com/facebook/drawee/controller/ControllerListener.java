// Stand-in for Fresco's controller listener: told whether the image showed or failed.
package com.facebook.drawee.controller;

/**
 * Fresco's listener also has onSubmit, onRelease and intermediate-image callbacks.
 */
public interface ControllerListener {
    void onFinalImageSet(String id, Object imageInfo);

    void onFailure(String id, Throwable throwable);
}
