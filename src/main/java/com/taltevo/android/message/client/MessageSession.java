/*
 * Holds a message session's numeric id, identifier string, context type and token, and its list of
 * participant channels, and builds a canonical identifier from a member list plus an optional
 * context. getSessionType classifies the session from the channel types of the first two
 * participants and whether a context type is set. Both peer lookups switch on that result to pick
 * the participant other than the caller. The participants list must be set before calling
 * getSessionType or the peer lookups, which read it without a null check.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageSession {
    private long id;
    private String sessionIdentifier;        // 会话ID
    private String contextType;              // 会话的上下文
    private String contextToken;             // 会话的上下文标识
    private List<MessageChannel> participants;

    public MessageSession() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSessionIdentifier() {
        return sessionIdentifier;
    }

    public void setSessionIdentifier(String sessionIdentifier) {
        this.sessionIdentifier = sessionIdentifier;
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public String getContextToken() {
        return contextToken;
    }

    public void setContextToken(String contextToken) {
        this.contextToken = contextToken;
    }

    public List<MessageChannel> getParticipants() {
        return participants;
    }

    public void setParticipants(List<MessageChannel> participants) {
        this.participants = participants;
    }

    /**
     * generated session identification from channel list, the rule like :
     *
     * Small SID - Big SID[ - conext_type:conext_token]
     *
     * In which, SID means session identification
     */
    public static String deriveSessionIdentifier(List<MessageChannel> members, String contextType, String contextToken) {
        // The assert only runs with assertions enabled; otherwise a null list fails with a
        // NullPointerException in the copy loop below.
        assert(members != null);

        // Sorting a copy leaves the caller's list in its original order.
        List<MessageChannel> sortedMembers = new ArrayList<MessageChannel>();
        for(MessageChannel member : members) {
            sortedMembers.add(member);
        }

        // Ordering by channel type plus token as one string makes the identifier independent of
        // input order; tokens compare as text, so for equal types token "12" sorts before "7".
        Collections.sort(sortedMembers, new Comparator<MessageChannel>() {
            @Override
            public int compare(MessageChannel arg0, MessageChannel arg1) {
                return (arg0.getChannelType() + arg0.getChannelToken()).compareTo(arg1.getChannelType() + arg1.getChannelToken());
            }
        });

        StringBuffer sb = new StringBuffer();
        int i = 0;
        // Each member becomes a U:, G: or X: prefix plus its token, joined by hyphens; users "7"
        // and "12" give "U:12-U:7".
        for(MessageChannel member : sortedMembers) {
            if(i > 0)
                sb.append("-");

            if(ChannelType.fromCode(member.getChannelType()) == ChannelType.USER)
                sb.append("U:");
            else if(ChannelType.fromCode(member.getChannelType()) == ChannelType.GROUP)
                sb.append("G:");
            else
                sb.append("X:");

            sb.append(member.getChannelToken());
            i++;
        }

        // The suffix is added only when both context parts are non-empty, so users "7" and "12"
        // with context "topic" and "5" give "U:12-U:7-topic:5".
        if(contextType != null && !contextType.isEmpty() && contextToken != null && !contextToken.isEmpty()) {
            sb.append("-").append(contextType).append(":").append(contextToken);
        }

        return sb.toString();
    }

    /**
     * With two or more participants, a user in first place means a user-to-user session, split by
     * whether a context type is set; otherwise the second participant decides between G2G (group)
     * and U2G. Zero or one participant yields GROUP_SESSION.
     */
    public MessageSessionType getSessionType() {
        if(participants.size() > 1) {
            MessageChannel peerMember = participants.get(0);
            if(ChannelType.fromCode(peerMember.getChannelType()) == ChannelType.USER) {
                if(getContextType() == null || getContextType().isEmpty())
                    return MessageSessionType.U2U_SESSION;

                return MessageSessionType.U2U_CONTEXT_SESSION;
            }

            peerMember = participants.get(1);
            if(ChannelType.fromCode(peerMember.getChannelType()) == ChannelType.GROUP)
                return MessageSessionType.G2G_SESSION;

            return MessageSessionType.U2G_SESSION;

        }

        return MessageSessionType.GROUP_SESSION;
    }

    /**
     * User sessions return the first participant unless its token equals myUid, then the second;
     * U2G returns the second unless it equals myUid, then the first; G2G returns the first;
     * GROUP_SESSION returns null. A non-numeric token throws NumberFormatException here.
     */
    public MessageChannel getSessionPeerMember(long myUid) {
        MessageSessionType sessionType = getSessionType();
        MessageChannel peerMember = null;

        switch(sessionType) {
            case U2U_CONTEXT_SESSION :
            case U2U_SESSION :
                peerMember = this.getParticipants().get(0);
                if(Long.parseLong(peerMember.getChannelToken()) == myUid)
                    peerMember = this.getParticipants().get(1);
                break;

            case U2G_SESSION :
                peerMember = this.getParticipants().get(1);
                if(Long.parseLong(peerMember.getChannelToken()) == myUid)
                    peerMember = this.getParticipants().get(0);
                break;

            case G2G_SESSION :
                peerMember = this.getParticipants().get(0);
                break;

            case GROUP_SESSION :
                break;
        }

        return peerMember;
    }

    /**
     * Makes the same choice as getSessionPeerMember but returns the parsed token; a
     * NumberFormatException is printed and the result stays null, since it is only assigned after
     * a successful parse.
     */
    public Long getSessionPeerMemberId(long myUid) {
        Long peerMemberId = null;
        try {
            MessageSessionType sessionType = getSessionType();

            switch(sessionType) {
                case U2U_CONTEXT_SESSION :
                case U2U_SESSION :
                    MessageChannel peerMember = this.getParticipants().get(0);
                    if(Long.parseLong(peerMember.getChannelToken()) == myUid)
                        peerMemberId = Long.parseLong(this.getParticipants().get(1).getChannelToken());
                    else
                        peerMemberId = Long.parseLong(peerMember.getChannelToken());
                    break;

                case U2G_SESSION :
                    peerMember = this.getParticipants().get(1);
                    if(Long.parseLong(peerMember.getChannelToken()) == myUid)
                        peerMemberId = Long.parseLong(this.getParticipants().get(0).getChannelToken());
                    else
                        peerMemberId = Long.parseLong(peerMember.getChannelToken());
                    break;

                case G2G_SESSION :
                    peerMemberId = Long.parseLong(this.getParticipants().get(0).getChannelToken());
                    break;

                case GROUP_SESSION :
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return peerMemberId;
    }
}
