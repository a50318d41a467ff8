/*
 * Holds the favorites request and response bodies as plain fields. addItem and removeItem each
 * return a fresh parser carrying only the fields for that request, leaving the receiver unchanged.
 * On a response, getItem reads extra.favorite and converts it into the domain FavoriteLocation
 * through its Builder. The private nested FavoriteLocation, Type and Position shadow the domain
 * names, which is why the domain types are written fully qualified.
 */
package com.synotec.owner.model.favorite;

import com.synotec.owner.data.network.parser.BaseParser;
import com.synotec.owner.model.SynoTecAddress;

public class FavoritesParser extends BaseParser<com.synotec.owner.model.favorite.FavoriteLocation> {
    private String alias;
    public Extra extra;
    private Long id;
    private Position position;
    private String type;

    private class Extra {
        private FavoriteLocation favorite;
    }

    private class FavoriteLocation {
        private String alias;
        private Long id;
        private Position position;
        private Type type;
    }

    private class Type {
        private String name;
    }

    private class Position {
        private String address;
        private Long id;
        private double lat;
        private String location;
        private double lon;
        private String shortAddress;
    }

    private com.synotec.owner.core.domain.Position createPosition(Position position) {
        return new com.synotec.owner.core.domain.Position(
                position.lat,
                position.lon,
                position.address,
                position.shortAddress,
                position.location);
    }

    /**
     * Copies the full address into address alongside the short address, coordinates and location,
     * the shape addItem sends.
     */
    private FavoritesParser.Position getPosition(SynoTecAddress com) {
        FavoritesParser.Position position = new FavoritesParser.Position();
        position.address = com.getFullAddress();
        position.shortAddress = com.getShortAddress();
        position.lat = com.getLatitude();
        position.lon = com.getLongitude();
        position.location = com.getLocation();
        return position;
    }

    public FavoritesParser addItem(SynoTecAddress address,
                                   String alias, String type) {
        FavoritesParser parser = new FavoritesParser();
        parser.position = getPosition(address);
        parser.alias = alias;
        parser.type = type;
        return parser;
    }

    /**
     * Only the id is set; alias, position and type stay null.
     */
    public FavoritesParser removeItem(Long favoriteId) {
        FavoritesParser parser = new FavoritesParser();
        parser.id = favoriteId;
        return parser;
    }

    @Override
    public com.synotec.owner.model.favorite.FavoriteLocation getItem() {
        // Needs extra.favorite with its position and type present, otherwise NullPointerException;
        // a type name matching no Type constant makes valueOf throw IllegalArgumentException.
        return com.synotec.owner.model.favorite.FavoriteLocation.builder()
                .alias(extra.favorite.alias)
                .id(extra.favorite.id)
                .position(createPosition(extra.favorite.position))
                .type(com.synotec.owner.model.favorite.Type.valueOf(extra.favorite.type.name))
                .build();
    }

    @Override
    public BaseParser<com.synotec.owner.model.favorite.FavoriteLocation> postItem(com.synotec.owner.model.favorite.FavoriteLocation object) {
        return null;
    }
}
