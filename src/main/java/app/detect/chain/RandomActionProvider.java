/*
 * Picks one id from firstIds and one from secondIds, puts the pair in a random order and trims it
 * to actionCount.
 */
package app.detect.chain;

import app.detect.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomActionProvider extends DefaultActionProvider {
    public int[] firstIds = {0, 1};
    public int[] secondIds = {5, 6};


    public List<Integer> getActionIds(int actionCount) {
        List<Integer> result = new ArrayList<>();

        Random r = new Random();
        int key = r.nextInt(firstIds.length);
        int key2 = r.nextInt(secondIds.length);


        result.add(firstIds[key]);
        result.add(secondIds[key2]);


        // 0 sorts ascending, which keeps the firstIds pick first because its values are lower; 1
        // reverses, so [1, 6] becomes [6, 1].
        int sortKey = r.nextInt(2);

        switch (sortKey) {
            case 0:
                Collections.sort(result);
                break;
            case 1:
                Collections.reverse(result);
                break;
        }

        // Drops from the front: count 1 keeps only the second id, and 0 or below leaves the list
        // empty.
        while (result.size() > actionCount) {
            if (result.size() > 0) {
                result.remove(0);
            } else {
                break;
            }
        }


        Logger.info("action list:" + result);
        return result;
    }
}
