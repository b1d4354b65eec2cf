// Replacement for TakePhoto's TImage (not served by any registry), written for this project from the app's
// calls: the taken image file and its compressed copy (the same path when no compression was needed).
package org.devio.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
