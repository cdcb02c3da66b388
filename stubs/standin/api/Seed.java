// Stands in for the app's API server: the other people on it. Loads the data file that the setting huahuo.seed
// names (stubs/standin/seed/seed.json) at the server's start, through the stand-in's own paths: State.newUser,
// RoomEndpoints.create, SquareEndpoints.addMoment and VoiceCardEndpoints.addCard; a room's guests (seeded users by
// nickname) come in and take their seats through ChatRoomEndpoints.enter and seat. Only these users own rooms.
package standin.api;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Seed {
    private static class Data {
        List<Person> users = new ArrayList<>();
    }

    private static class Person {
        String nickName = "", birthday = "", province = "", city = "", signature = "";
        /** The number an owner signs in with (SMS login); empty for one who can't. */
        String mobileNumber = "";
        int gender;
        /** A 16 kHz, 16-bit mono WAV file beside the data file. */
        String voiceCard;
        Room room;
        List<String> moments = new ArrayList<>();
    }

    private static class Room {
        String title;
        int mode;
        /** Seat number (1 and up; 0 is the owner's) to the nickname of the seeded user on it. */
        Map<Integer, String> seats = new HashMap<>();
    }

    private Seed() {
    }

    static void load(String file) {
        Path path = Paths.get(file);
        try {
            Data data = new Gson().fromJson(new String(Files.readAllBytes(path), StandardCharsets.UTF_8), Data.class);
            Map<String, State.User> byName = new HashMap<>();
            Map<ChatRoomEndpoints.Room, Map<Integer, String>> guests = new HashMap<>();
            for (Person p : data.users) {
                State.User u;
                synchronized (ApiServer.state()) {
                    u = ApiServer.state().newUser();
                    u.mobileNumber = p.mobileNumber;
                    u.nickName = p.nickName;
                    u.gender = p.gender;
                    u.birthday = p.birthday;
                    u.province = p.province;
                    u.city = p.city;
                    u.signature = p.signature;
                    u.status = 0;
                }
                byName.put(p.nickName, u);
                if (p.voiceCard != null) {
                    byte[] wav = Files.readAllBytes(path.resolveSibling(p.voiceCard));
                    VoiceCardEndpoints.addCard(u, wav, (wav.length - 44) / 32);
                }
                if (p.room != null) guests.put(RoomEndpoints.create(u, p.room.title, p.room.mode), p.room.seats);
                for (String content : p.moments) {
                    Map<String, String> m = new HashMap<>();
                    m.put("momentType", "0");
                    m.put("content", content);
                    m.put("city", p.city);
                    SquareEndpoints.addMoment(u, m);
                }
            }
            guests.forEach((room, seats) -> seats.forEach((num, name) -> {
                ChatRoomEndpoints.enter(room, byName.get(name));
                ChatRoomEndpoints.seat(room, byName.get(name), num);
            }));
        } catch (IOException e) {
            throw new IllegalStateException("seed " + file, e);
        }
    }
}
