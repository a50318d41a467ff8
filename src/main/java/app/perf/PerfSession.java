package app.perf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import m9.g_2;

import n9.k_2;
import n9.l_2;

public class PerfSession implements Parcelable {
    private final String sessionId;
    private final g_2 sessionInfo;
    private boolean verbose = false;

    public static final Parcelable.Creator<PerfSession> CREATOR = new Parcelable.Creator<PerfSession>() {
        public PerfSession createFromParcel(Parcel in) {
            return new PerfSession(in);
        }

        public PerfSession[] newArray(int size) {
            return new PerfSession[size];
        }
    };

    /**
     * Returns null, not an empty array, for an empty list.
     */
    public static k_2[] toProtos(List<PerfSession> perfSessions) {
        if (perfSessions.isEmpty()) {
            return null;
        } else {
            k_2[] protos = new k_2[perfSessions.size()];
            k_2 lastProto = ((PerfSession) perfSessions.get(0)).toProto();
            boolean needReversing = false;

            // The first verbose session after index 0 swaps places with the first one; e.g. [A, B,
            // Cv] becomes [Cv, B, A]. A verbose first session stays where it is.
            for (int i = 1; i < perfSessions.size(); ++i) {
                k_2 currentProto = ((PerfSession) perfSessions.get(i)).toProto();
                if (!needReversing && ((PerfSession) perfSessions.get(i)).isVerboseSession()) {
                    protos[0] = currentProto;
                    protos[i] = lastProto;
                    needReversing = true;
                } else {
                    protos[i] = currentProto;
                }
            }

            // No later verbose session was found, so the first session keeps slot 0.
            if (!needReversing) {
                protos[0] = lastProto;
            }

            return protos;
        }
    }

    public static PerfSession create() {
        // Random UUID with the hyphens removed, giving 32 hex characters.
        String id = UUID.randomUUID().toString().replaceAll("\\-", "");
        PerfSession session = new PerfSession(id, new m9.a_2());
        session.setVerbose(shouldCollect());

        return session;
    }

    public static boolean shouldCollect() {
        com.google.firebase.perf.config.a_2 config = com.google.firebase.perf.config.a_2.f();
        // Verbosity is decided once per session by a random draw against config.B(), and only when
        // config.I() holds.
        return (config.I() && Math.random() < config.B());
    }

    public k_2 toProto() {
        k_2.c_2 builder = k_2.X().G(this.sessionId);
        // Only verbose sessions are tagged with GAUGES_AND_SYSTEM_EVENTS.
        if (verbose) {
            builder.F(l_2.GAUGES_AND_SYSTEM_EVENTS);
        }

        return builder.build();
    }

    public g_2 getSessionInfo() {
        return this.sessionInfo;
    }

    public boolean isMaxDurationExceeded() {
        // sessionInfo.b() is treated as microseconds and compared in whole minutes, so fractions
        // are dropped; e.g. 119,999,999 µs counts as 1 minute.
        return TimeUnit.MICROSECONDS.toMinutes(this.sessionInfo.b()) > com.google.firebase.perf.config.a_2.f().y();
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public boolean isVerboseSession() {
        return this.verbose;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: id, then the verbose byte, then
     * sessionInfo.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.sessionId);
        out.writeByte((byte) (verbose ? 1 : 0));
        out.writeParcelable(this.sessionInfo, 0);
    }

    public PerfSession(String sessionId, m9.a_2 sessionInfoBuilder) {
        this.sessionId = sessionId;
        this.sessionInfo = sessionInfoBuilder.a();
    }

    private PerfSession(Parcel in) {
        this.sessionId = in.readString();
        this.verbose = in.readByte() != 0;
        this.sessionInfo = in.readParcelable(g_2.class.getClassLoader());
    }
}
