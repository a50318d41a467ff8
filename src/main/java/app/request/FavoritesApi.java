/*
 * Adds and deletes saved favourite addresses. Each call builds its body with a new FavoritesParser
 * and sends it through APIServices. The reply then goes through the inherited parseResult before
 * it reaches subscribers.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.SynoTecAddress;
import com.synotec.owner.model.favorite.FavoritesParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class FavoritesApi extends BaseRequest<FavoritesParser> {

    @Inject
    public FavoritesApi(APIServices services) {
        super(services);
    }

    public Single<FavoritesParser> addFavorite(SynoTecAddress geoAddress, String tag, String comment) {
        return services.addFavorite(new FavoritesParser().addItem(geoAddress, tag, comment))
                .flatMap(this::parseResult);
    }

    /**
     * Only the id is sent, wrapped by FavoritesParser.removeItem.
     */
    public Single<FavoritesParser> deleteFavorite(Long id) {
        return services.deleteFavorite(new FavoritesParser().removeItem(id))
                .flatMap(this::parseResult);
    }

}
