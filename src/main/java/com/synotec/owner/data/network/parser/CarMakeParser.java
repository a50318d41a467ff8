/*
 * Converts a make-search result list into domain CarMake objects by copying each id and name,
 * keeping list order. A missing list returns null rather than an empty list.
 */
package com.synotec.owner.data.network.parser;

import java.util.ArrayList;
import java.util.List;

public class CarMakeParser {

    private List<CarMake> results;

    public CarMakeParser() {
    }

    public List<com.synotec.owner.model.CarMake> getItems() {
        if (results == null) {
            return null;
        }
        List<com.synotec.owner.model.CarMake> parsedList = new ArrayList<>();
        for (CarMake result : results) {
            parsedList.add(new com.synotec.owner.model.CarMake(result.id, result.name));
        }
        return parsedList;
    }

    private class CarMake {
        private Long id;
        private String name;
    }
}
