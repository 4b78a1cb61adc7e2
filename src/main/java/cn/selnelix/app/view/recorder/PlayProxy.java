/*
 * Lazily created shared IPlay that forwards every call to a replaceable delegate, initially a new
 * Player, printing rather than throwing exceptions from play, pause and stop. Completion callbacks
 * passed through it are made one-shot, and stop detaches any callback.
 */
package cn.selnelix.app.view.recorder;

public class PlayProxy implements IPlay {
    private static PlayProxy playProxy;
    private IPlay player;
    private PlayProxy(IPlay play){
        this.player = play;
    }
    public void setPlay(IPlay play) {
        this.player = play;
    }

    /**
     * The outer check skips locking once the instance exists; the inner check keeps two threads
     * that both saw null from each constructing one.
     */
    public static IPlay getPlayProxy(){
        if (playProxy==null){
            synchronized (PlayProxy.class){
                if (playProxy==null){
                    playProxy = new PlayProxy(new Player());
                }
            }
        }
        return playProxy;
    }

    @Override
    public void playUrl(String url) {
        player.playUrl(url);
    }

    @Override
    public void play() {
        try {
            player.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        try {
            player.stop();
            // Clearing after stopping leaves no earlier callback attached to the delegate.
            player.setOnCompletion(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnCompletion(PlayOnCompletion playOnCompletion) {
        if (playOnCompletion == null){
            player.setOnCompletion(null);
        }else {
            // The wrapper unregisters itself after running, so the caller's callback fires at most
            // once per registration.
            player.setOnCompletion(()-> {
                    playOnCompletion.onCompletion();
                    player.setOnCompletion(null);
            });
        }
    }
}
