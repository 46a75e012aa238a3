/*
 * Carries the same five values as PodcastCloseEvent (guide id, sub type, audio URL, float playback
 * position and playing flag), each with a getter and a setter.
 */
package cn.dorvebex.guideline.model;

public class PodcastShowNorlaLioEvent {

    private long guideId;
    private int subType;
    private String audioUrl;
    private float position;
    private boolean isPlaying;

    /**
     * The only constructor, so the playing state must always be given, unlike PodcastCloseEvent,
     * which also has a four-argument form.
     */
    public PodcastShowNorlaLioEvent(long guideId, int subType, String audioUrl, float position, boolean isPlaying) {
        this.guideId = guideId;
        this.subType = subType;
        this.audioUrl = audioUrl;
        this.position = position;
        this.isPlaying = isPlaying;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public long getGuideId() {
        return guideId;
    }

    public float getPosition() {
        return position;
    }

    public int getSubType() {
        return subType;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setGuideId(long guideId) {
        this.guideId = guideId;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
