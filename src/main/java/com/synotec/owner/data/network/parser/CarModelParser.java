/*
 * Converts a model-search result list into domain CarModel objects, keeping list order and
 * returning null when the list is missing.
 */
package com.synotec.owner.data.network.parser;

import java.util.ArrayList;
import java.util.List;

public class CarModelParser {
    private List<CarModel> results;

    public CarModelParser() {
    }

    public List<com.synotec.owner.model.CarModel> getItems() {
        if (results == null) {
            return null;
        }
        List<com.synotec.owner.model.CarModel> parsedModels = new ArrayList<>();
        for (CarModel model : results) {
            // Only the nested make's id is used, so every entry must carry a make or the loop
            // throws NullPointerException.
            parsedModels.add(new com.synotec.owner.model.CarModel(
                    model.id, model.make.id, model.name, model.toReview));
        }
        return parsedModels;
    }

    private class CarModel {
        private Long id;
        private CarMake make;
        private String name;
        private String Type;
        private Boolean toReview;

    }

    private class CarMake {
        private Long id;
        private String name;
    }
}
