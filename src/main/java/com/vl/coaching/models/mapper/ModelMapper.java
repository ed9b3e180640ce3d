/*
 * Turns coach records into chat participants and indexes participants by id in a SparseArray for
 * quick lookup by id.
 */
package com.vl.coaching.models.mapper;

import android.util.SparseArray;

import com.ellator.core.models.ChatParticipant;
import com.vl.coaching.models.Coach;

import java.util.ArrayList;
import java.util.List;

public class ModelMapper {
    /**
     * Each coach becomes one participant, with its QB user id as the id, its user id as the WL id,
     * and its name, occupation and avatar copied over. When myQBId is zero or more, one extra
     * participant with only that id and type 3 is appended last. A negative myQBId, for example
     * -1, leaves just the coaches.
     */
    public static List<ChatParticipant> mapToChatParticiopant(List<Coach> coachList, int myQBId) {
        // The capacity of size plus one leaves room for the optional extra participant.
        List<ChatParticipant> participants = new ArrayList<>(coachList.size() + 1);

        for (Coach coach:coachList) {
            ChatParticipant participant = new ChatParticipant();
            participant.setId(coach.getQBUserID());
            participant.setIdWL(coach.getUserID());
            participant.setUserName(coach.getUserName());
            participant.setOccupation(coach.getOccupation());
            participant.setAvatarUrl(coach.getImageUrl());
            participant.setFirstName(coach.getFirstName());
            participant.setLastName(coach.getLastName());
            participants.add(participant);
        }

        if (myQBId >= 0) {
            ChatParticipant participant = new ChatParticipant();
            participant.setId(myQBId);
            participant.setType(3);
            participants.add(participant);
        }

        return participants;
    }

    public static SparseArray<ChatParticipant> map(List<ChatParticipant> participants) {
        SparseArray<ChatParticipant> map = new SparseArray<>(participants.size() + 1);

        for (ChatParticipant data: participants) {
            // Participants sharing an id overwrite each other, so the later one in the list wins.
            map.put(data.getId(), data);
        }

        return map;
    }
}
