package app.detect.chain;

/**
 * Single-method callback that receives an int step index.
 */
public interface StepListener {
    public void onStep(int index);
}
