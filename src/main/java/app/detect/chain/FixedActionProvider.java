/*
 * Serves liveness actions from a list copied at construction, returning its first actionCount
 * entries.
 */
package app.detect.chain;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

import java.util.LinkedList;
import java.util.List;

public class FixedActionProvider implements ActionProvider {
    public List<DetectType> actions = new LinkedList();



    @Override
    public List<DetectType> toDetectTypes(int actionCount) {
        int size = getActions().size();
        // Each branch returns a new list. With 3 actions, count 2 gives the first two, 5 gives all
        // three, and 0 or below gives none.
        if (actionCount >= size) {
            return new LinkedList(this.actions);
        }
        List<DetectType> list = new LinkedList<>();
        for (int i = 0; i < actionCount; i++) {
            list.add(getActions().get(i));
        }
        return list;
    }


    public List<DetectType> getActions() {
        return this.actions;
    }

    public FixedActionProvider(List<DetectType> actions) {
        this.actions.addAll(actions);
    }
}
