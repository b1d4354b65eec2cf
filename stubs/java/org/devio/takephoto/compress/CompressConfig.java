// Replacement for TakePhoto's CompressConfig (not served by any registry), written for this project from the
// app's calls: the largest size in bytes a taken image may have.
package org.devio.takephoto.compress;

public class CompressConfig {
    private final int maxSize;

    private CompressConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private int maxSize = 100 * 1024;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(maxSize);
        }
    }
}
