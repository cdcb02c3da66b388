// Stands in for the app's API server: the room hall's side of the local stand-in server's memory (the
// mask catalogue and the masks each user bought or wears, team-leader status, banner ads, the exclusive
// room price). Rooms themselves are ChatRoomEndpoints.ROOMS; users and their gold stay in State.
// Guarded like State: read and change it while holding ApiServer.state()'s lock.
package standin.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomState {
    private static final RoomState INSTANCE = new RoomState();

    public static RoomState get() {
        return INSTANCE;
    }

    public static class Mask {
        public final int id;
        public final String name;
        public final int gold;

        public Mask(int id, String name, int gold) {
            this.id = id;
            this.name = name;
            this.gold = gold;
        }
    }

    public static class Ad {
        /** A URL, or the name of a file this server stores under /files/; an empty topic (action 1) is the hottest topic. */
        public final String imgSrc, actionContent;
        public final int action;

        public Ad(String imgSrc, int action, String actionContent) {
            this.imgSrc = imgSrc;
            this.action = action;
            this.actionContent = actionContent;
        }
    }

    public final Map<Integer, Mask> masks = new LinkedHashMap<>();
    public final Map<String, Set<Integer>> boughtMasks = new HashMap<>();
    /** uid to the mask the user wears (0 = none). */
    public final Map<String, Integer> currentMask = new HashMap<>();
    /** Team leaders, who may open rooms. */
    public final Set<String> owners = new HashSet<>();
    /** uid to the team-leader application status (1 not applied, 2 checking, 3 refused). */
    public final Map<String, Integer> ownerStatus = new HashMap<>();
    /** Banner ads by scene; scene 0 is the room hall's banner row. */
    public final Map<Integer, List<Ad>> ads = new HashMap<>();
    /** What others pay to enter an exclusive (mode 1) room. */
    public int exclusivePrice = 10;

    private RoomState() {
        for (Mask m : new Mask[]{new Mask(1, "小狐狸", 0), new Mask(2, "兔耳朵", 50), new Mask(3, "猫咪", 200)}) {
            masks.put(m.id, m);
        }
        ads.put(0, new ArrayList<>(List.of(new Ad("ad_hall.png", 1, ""))));
    }

    public Set<Integer> boughtOf(String uid) {
        return boughtMasks.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }
}
