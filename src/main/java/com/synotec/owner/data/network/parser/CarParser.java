/*
 * Converts between the Car domain object and the car payload: getItem reads the nested extra.car
 * record, including its model and make, into a Car, while postItem copies a Car into a fresh
 * parser whose top-level fields carry the outgoing values. The nested classes are only read by
 * getItem, and the top-level fields other than extra are only written by postItem.
 */
package com.synotec.owner.data.network.parser;

import com.synotec.owner.core.domain.Car;
import com.synotec.owner.model.CarMake;
import com.synotec.owner.model.CarModel;

public class CarParser extends BaseParser<Car> {

    private Long userId;
    private Long carId;
    private String transmission;
    private String color;
    private String year;
    private String make;
    private Long makeId;
    private String model;
    private Long modelId;
    private String otherModel;
    private String plate;
    private Long id;

    /**
     * Only read by getItem, which expects both it and its car to be set before the call.
     */
    private Extra extra;

    public CarParser() {
    }

    @Override
    public Car getItem() {
        Car.Builder builder = Car.builder()
                .id(extra.car.id)
                .color(extra.car.color)
                .make(extra.car.make)
                .model(extra.car.model)
                .plate(extra.car.plate)
                .transmission(extra.car.transmission)
                .year(extra.car.year)
                .plate(extra.car.plate);
        // Without a nested model record the Car keeps only the plain make and model strings; with
        // one, it also gets a CarModel and a CarMake built from that record, and the record must
        // carry its make.
        if (extra.car.carModel != null) {
            long makeId = extra.car.carModel.make.id;
            // models still under review are marked with -1
            long modelId = extra.car.carModel.toReview ? -1 : extra.car.carModel.id;
            CarModel carModel = new CarModel(modelId, makeId, extra.car.carModel.name, extra.car.carModel.toReview);
            builder.modelObject(carModel);

            CarMake carMake = new CarMake(extra.car.carModel.make.id, extra.car.carModel.make.name);
            builder.makeObject(carMake);
        }
        return builder.build();
    }

    @Override
    public CarParser postItem(Car car) {
        // Writes into a new instance, so the parser this is called on keeps its own state.
        CarParser carParser = new CarParser();
        carParser.carId = car.getId();
        carParser.transmission = car.getTransmission();
        carParser.color = car.getColor();
        carParser.year = car.getYear();
        carParser.plate = car.getPlate();
        carParser.makeId = car.getMakeObject() != null ? car.getMakeObject().getId() : null;
        // A model object flagged as other sends no modelId and sends the free-text model string
        // instead; with no model object at all, only that string is sent. For example, a model
        // object with id 12 that is not other gives modelId 12 and otherModel null.
        carParser.modelId = car.getModelObject() != null && !car.getModelObject().isOther() ? car.getModelObject().getId() : null;
        carParser.otherModel = car.getModelObject() == null || car.getModelObject().isOther() ? car.getModel() : null;
        return carParser;
    }

    public CarParser postItem(Car car, Long userId) {
        CarParser carParser = postItem(car);
        carParser.userId = userId;
        return carParser;
    }

    private class Extra {
        private Car car;

        private class Car {
            private Long id;
            private String make;
            private String model;
            private String year;
            private Long userId;
            private String transmission;
            private String color;
            private GarageSlot garageSlot;
            private CarModel carModel;
            private String plate;

            private class CarModel {
                private Long id;
                private CarMake make;
                private String type;
                private String name;
                private Boolean toReview;
            }

            private class CarMake {
                private Long id;
                private String name;
            }

            private class GarageSlot {
                private Long id;
                private Long slot;
            }
        }
    }

}
