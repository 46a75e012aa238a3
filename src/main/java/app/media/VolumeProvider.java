/*
 * Abstract type whose nested callback receives the VolumeProvider whose volume changed.
 */
package app.media;

public abstract class VolumeProvider {

    public abstract static class VolumeCallback {

        public abstract void onVolumeChanged(VolumeProvider volumeProvider);

    }

}
