/*
 * Reads the drivers listed under extra into position DTOs and recognises the error code for closed
 * hours; the single-item getItem and postItem both throw.
 */
package com.synotec.owner.data.network.parser;

import com.synotec.owner.model.DriverPositionDto;

import java.util.ArrayList;
import java.util.List;

import exceptions.NotImplementedException;

public class DriversParser extends BaseParser<DriverPositionDto> {

    private static final String HOURS_OF_OPERATION_CLOSED = "HOURS_OF_OPERATION_CLOSED";

    private Extra extra;

    /**
     * Calls equals on the constant, so a null errorCode gives false instead of throwing.
     */
    public static boolean isBusinessClosed(String errorCode) {
        return HOURS_OF_OPERATION_CLOSED.equals(errorCode);
    }

    /**
     * Always returns a list, empty when extra or its drivers are missing, with one DTO of lat, lon
     * and id per driver in response order.
     */
    public ArrayList<DriverPositionDto> getDriversDto() {
        ArrayList<DriverPositionDto> driversDto = new ArrayList<>();
        if (extra == null || extra.drivers == null || extra.drivers.isEmpty()) {
            return driversDto;
        }

        for (Driver driver : extra.drivers) {
            driversDto.add(new DriverPositionDto(driver.position.lat, driver.position.lon, driver.id));
        }

        return driversDto;
    }

    @Override
    public DriverPositionDto getItem() {
        throw new NotImplementedException("Not implemented");
    }

    @Override
    public BaseParser<DriverPositionDto> postItem(DriverPositionDto item) {
        throw new NotImplementedException("Not implemented");
    }

    private class Extra {
        private List<Driver> drivers;
    }

    private class Driver {
        private Long id;
        private Position position;
    }

    private class Position {
        private Double lat;
        private Double lon;
    }
}
