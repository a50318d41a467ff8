/*
 * Wraps the car calls of APIServices. Make and model autocomplete block the calling thread and
 * hand back the raw parser. addCar and updateCar build a body with CarParser.postItem and chain
 * the reply into the inherited parseResult, so a reply that is not ok fails with an IOException
 * carrying its code.
 */
package app.request;

import com.synotec.owner.core.domain.Car;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.CarMakeParser;
import com.synotec.owner.data.network.parser.CarModelParser;
import com.synotec.owner.data.network.parser.CarParser;

import javax.inject.Inject;

import io.reactivex.Completable;
import io.reactivex.Single;

public class CarRequest extends BaseRequest<CarParser> {

    @Inject
    public CarRequest(APIServices services) {
        super(services);
    }

    public CarMakeParser getMakeSuggestions(String searchText)
            throws Exception {
        // blockingGet waits on the current thread until the Single finishes and throws its error,
        // so a slow network call holds up whichever thread calls this.
        return this.services.getMakeAutocomplete(searchText).blockingGet();
    }

    public CarModelParser getModelSuggestions(Long makeId, String searchText)
            throws Exception {
        // The service takes the search text first and the make id second, the reverse of this
        // method's parameter order.
        return this.services.getModelAutocomplete(searchText, makeId).blockingGet();
    }

    public Single<CarParser> addCar(Car car, Long clientId) {
        return this.services.addCar(new CarParser().postItem(car, clientId)).flatMap(this::parseResult);
    }

    /**
     * Unlike addCar, this hands back a Completable rather than the parsed CarParser, so the caller never
     * sees the response body.
     */
    public Completable updateCar(Car car, Long clientId) {
        return this.services.updateCar(new CarParser().postItem(car, clientId)).flatMap(this::parseResult).ignoreElement();
    }
}
