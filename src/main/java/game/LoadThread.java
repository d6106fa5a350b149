/*
 * Runnable that LoadScene starts on its own thread; it logs each load step, sleeping 100 ms after
 * each, then calls SceneManager.finishLoading.
 */
package game;

final class LoadThread implements Runnable {
    final LoadScene loadScene;
    private int step;

    private LoadThread(LoadScene loadScene) {
        this.loadScene = loadScene;
    }

    LoadThread(LoadScene loadScene, byte type) {
        this(loadScene);
    }

    public final void run() {
        // step starts at 0, so the body runs once, for step 0, before finishLoading.
        for (; step <= 0; step++) {
            SceneManager.logLoadStep(step);

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        SceneManager.finishLoading();
    }
}
