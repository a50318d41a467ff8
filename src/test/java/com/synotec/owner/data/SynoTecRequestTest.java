/*
 * Checks how SynoTecRequest.update merges a newer copy of a job into the one already known, and
 * what existsDifferences reports before and after. The job helper fixes the id, the state and the
 * PICK_UP type. update takes the newer state and target position, even an empty one, but keeps the
 * known car. A job without an id takes the newer one's id, and a copy with a different id is
 * refused.
 */
package com.synotec.owner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.synotec.owner.core.domain.Car;
import com.synotec.owner.core.domain.Position;
import com.synotec.owner.core.domain.requests.RequestStatus;
import com.synotec.owner.core.domain.requests.SynoTecRequest;

import org.junit.Test;

/** A newer copy of the active job, as the status polling gets it, merged into the one the app keeps. */
public class SynoTecRequestTest {

    private static SynoTecRequest.Builder job(Long id, RequestStatus state) {
        return new SynoTecRequest.Builder().id(id).state(state).namedType("PICK_UP");
    }

    @Test
    public void aNewerCopyReplacesTheStateAndKeepsWhatItLacks() {
        Car car = Car.builder().id(3L).plate("TST1234").build();
        Position from = new Position(40.75, -73.98);
        SynoTecRequest known = job(9L, RequestStatus.ASSIGNED).car(car).fromPosition(from)
                .targetPosition(new Position(40.76, -73.97)).build();
        SynoTecRequest newer = job(9L, RequestStatus.ARRIVED).fromPosition(from).build();

        assertTrue(known.existsDifferences(newer));
        known.update(newer);

        assertEquals(RequestStatus.ARRIVED, known.getState());
        // assertSame: the very same Car instance stays in place, since the newer copy has no car.
        assertSame(car, known.getCar());
        // The target position is not kept: the newer copy's empty target replaces it.
        assertNull(known.getTargetPosition());
        assertFalse(known.existsDifferences(newer));
    }

    @Test
    public void onlyTheSameJobMerges() {
        SynoTecRequest unsaved = job(null, RequestStatus.SCHEDULED).build();
        // A job with no id takes the id of the first copy merged into it, here 5.
        unsaved.update(job(5L, RequestStatus.ASSIGNED).build());
        assertEquals(Long.valueOf(5L), unsaved.getId());

        try {
            unsaved.update(job(6L, RequestStatus.ARRIVED).build());
            fail("another job merged");
        } catch (IllegalArgumentException expected) {
            // The refused merge with id 6 leaves the state unchanged, so the id is checked before
            // anything is copied.
            assertEquals(RequestStatus.ASSIGNED, unsaved.getState());
        }
    }
}
