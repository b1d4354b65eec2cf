// Replacement for TakePhoto's TakePhotoOptions (not served by any registry), written for this project from the
// app's calls: whether to turn a taken image upright by its EXIF orientation.
package org.devio.takephoto.model;

public class TakePhotoOptions {
    private final boolean correctImage;

    private TakePhotoOptions(boolean correctImage) {
        this.correctImage = correctImage;
    }

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private boolean correctImage;

        public Builder setCorrectImage(boolean correctImage) {
            this.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(correctImage);
        }
    }
}
