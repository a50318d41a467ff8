package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.BaseParser;

import java.io.IOException;

import io.reactivex.Single;

/**
 * T is the response parser; parseResult relies on its isOk and getCode.
 */
public class BaseRequest<T extends BaseParser> {

    protected APIServices services;

    public BaseRequest(APIServices services) {

        this.services = services;
    }

    // Passes a successful result on, otherwise fails with the result's code.
    protected Single<T> parseResult(T result) {

        // The result must be non-null, since isOk is called on it directly.
        return (result.isOk()) ? Single.just(result) : Single.error(new IOException(result.getCode()));
    }

}
