/*
 * Turns a list of numeric action ids into liveness DetectTypes: toDetectTypes takes ids from
 * getActionIds and maps each one through toDetectType, keeping their order.
 */
package app.detect.chain;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultActionProvider implements ActionProvider {

    @Override
    public List<DetectType> toDetectTypes(int actionCount) {
        List<Integer> list = getActionIds(actionCount);
        // Duplicates are kept, one entry per id.
        List<DetectType> types = new CopyOnWriteArrayList<>();
        for (Integer id : list) {
            types.add(toDetectType(id));
        }
        return types;
    }


    /**
     * Always throws here, so toDetectTypes only yields a list through a subclass that overrides
     * this, such as RandomActionProvider.
     */
    public List<Integer> getActionIds(int actionCount) {
        throw new NullPointerException();
    }

    /**
     * Ids 0 to 7 map to one action each, so 5 gives POS_YAW; any other id falls through to DONE.
     */
    public DetectType toDetectType(int actionId) {
        DetectType detectType = DetectType.DONE;

        switch (actionId) {
            case 0:
                detectType = DetectType.BLINK;
                break;
            case 1:
                detectType = DetectType.MOUTH;
                break;
            case 2:
                detectType = DetectType.POS_PITCH;
                break;
            case 3:
                detectType = DetectType.POS_YAW_LEFT;
                break;
            case 4:
                detectType = DetectType.POS_YAW_RIGHT;
                break;
            case 5:
                detectType = DetectType.POS_YAW;
                break;
            case 6:
                detectType = DetectType.POS_PITCH_UP;
                break;
            case 7:
                detectType = DetectType.POS_PITCH_DOWN;
        }

        return detectType;
    }
}
