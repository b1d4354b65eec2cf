// Replacement for TakePhoto's TResult (not served by any registry), written for this project from the app's calls.
package org.devio.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
