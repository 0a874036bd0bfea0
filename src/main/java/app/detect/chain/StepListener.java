package app.detect.chain;

/**
 * Single-method callback that receives the flow's result code: 0 when it finished, else an error.
 */
public interface StepListener {
    public void onStep(int code);
}
