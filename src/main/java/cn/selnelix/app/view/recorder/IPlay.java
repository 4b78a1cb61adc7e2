/*
 * Audio playback contract: callers start from a URL, then play, pause or stop, and may register
 * one completion callback.
 */
package cn.selnelix.app.view.recorder;

public interface IPlay {
    /**
     * 通过url播放
     * @param url
     */
    public void playUrl(String url);

    /**
     * 开始播放音频
     */
    public void play();

    /**
     * 暂停播放音频
     */
    public void pause();

    /**
     * 停止播放
     */
    public void stop();

    public void setOnCompletion(IPlay.PlayOnCompletion playOnCompletion);

    public interface PlayOnCompletion{
        public void onCompletion();
    }
}
