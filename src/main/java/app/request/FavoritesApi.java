package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.SynoTecAddress;
import com.synotec.owner.model.favorite.FavoritesParser;

import javax.inject.Inject;

import ua.g_2;

public class FavoritesApi extends BaseRequest<FavoritesParser> {

    @Inject
    public FavoritesApi(APIServices services) {
        super(services);
    }

    public g_2<FavoritesParser> addFavorite(SynoTecAddress geoAddress, String tag, String comment) {
        return services.addFavorite(new FavoritesParser().addItem(geoAddress, tag, comment))
                .l(this::parseResult);
    }

    public g_2<FavoritesParser> deleteFavorite(Long id) {
        return services.deleteFavorite(new FavoritesParser().removeItem(id))
                .l(this::parseResult);
    }

}
