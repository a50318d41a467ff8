/*
 * Adds the current session token to each OkHttp request and reads the response body for session
 * errors. After the call, the whole body is buffered, gunzipped when flagged and parsed as a
 * CommonParser from a copy, so the response body stays readable further down the chain. An expired
 * token triggers a synchronous refresh through TokenManager and one retry with the new token.
 * Invalid, removed or unsupported-version states send a local broadcast, and the response is
 * returned as it is.
 */
package app.auth

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.activities.backend.request.InvalidTokenException
import com.synotec.owner.core.activities.backend.request.VersionNotSupportedException
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.data.network.parser.BaseParser
import com.synotec.owner.data.network.parser.CommonParser
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.GzipSource

class TokenInterceptor : Interceptor {

    companion object {
        private val UTF8: Charset = Charset.forName("UTF-8")
//UTF-8 — универсальный способ представления любого символа Unicode.
//Если сервер прислал body без явного указания кодировки, используем дефолтную - UTF-8
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // A new TokenManager is built for each intercepted call, and the token read here is used
        // for the header, the refresh and the log lines.
        val tokenManager = TokenManager()
        val currentToken = tokenManager.token
        var mainRequest = withTokenHeaders(chain.request(), currentToken)
// исходный запрос, и обогощаем хедерами
        val requestHeaders = mainRequest.headers
        var mainResponse: Response = chain.proceed(mainRequest)
//передаём запрос дальше по цепи.
// OkHttp отправляет его на сервер и возвращает Response сюда.

        val requestBody: ResponseBody = mainResponse.body!!
        val src: BufferedSource = requestBody.source()
//mainResponse.body!! — берём тело ответа.
//.source() — получаем BufferedSource — «поток чтения»

        src.request(Long.MAX_VALUE)
//Говорим: «прочитай всё тело сразу»
        var buf = src.buffer

        if ("gzip" == requestHeaders["Content-Encoding"]) {
//Если в заголовках запроса указан gzip, распаковываем тело.
            GzipSource(buf.clone()).use { gis ->
                buf = Buffer()
                // Decompresses a clone into a new buffer, so the bytes held in src stay as they
                // arrived.
                buf.writeAll(gis)
            }
        }
        // With no content type the body is never parsed, and the first response is returned
        // unchanged.
        val contentType = requestBody.contentType()
        contentType?.let {
            // Uses the charset from Content-Type, or UTF8 when none is given.
            val charset = it.charset(UTF8)
            val gsonBuffer = buf.clone()
            val responseBody = gsonBuffer.readString(charset!!)
            val gson = Gson()
            // A body that isn't valid JSON, or that parses to null (for example an empty body),
            // returns the first response unchanged.
            val message: BaseParser<*> = try {
                gson.fromJson(responseBody, CommonParser::class.java)
            } catch (e: JsonParseException) {
                null
            } ?: return mainResponse
            // Only the first matching flag is handled, and expiry is checked before the other
            // states.
            when {
                message.isExpiredToken -> {
                    LogUtils.i("TokenInterceptor", "Session expired: ${currentToken.takeLast(10)}")
                    // If the refresh fails, the matching broadcast is sent and the original
                    // expired-token response is returned with no retry.
                    val newToken = try {
                        tokenManager.refreshToken(currentToken)
                    } catch (e: InvalidTokenException) {
                        redirectInvalidToken(currentToken)
                        return mainResponse
                    } catch (e: VersionNotSupportedException) {
                        redirectAppNotSupported()
                        return mainResponse
                    }
                    // Built from chain.request() rather than mainRequest, so the new token header
                    // goes onto the original request and doesn't sit beside the old one.
                    mainRequest = withTokenHeaders(chain.request(), newToken)

                    LogUtils.i("TokenInterceptor", "Retrying main request... ${mainRequest.url}")
                    // The first response is closed before the retry, and the retried response is
                    // returned without being parsed again.
                    mainResponse.close()
                    mainResponse = chain.proceed(mainRequest)

                }

                message.isAppVersionNotSupported -> {
                    // if version is not supported anymore, redirect to login screen
                    redirectAppNotSupported()
                }

                message.isInvalidToken -> {
                    // if token is not valid, redirect to login screen
                    redirectInvalidToken(currentToken)
                }

                message.isSessionRemoved -> {
                    // if session was removed from the server (same profile logged in from different phone), redirect to login screen
                    redirectSessionRemoved()
                }
            }
        }
        return mainResponse
    }

    //Функция для добавления в запрос токенов
    private fun withTokenHeaders(request: Request, token: String): Request {
        // addHeader appends rather than replaces, so each value is added once to whatever headers
        // the request already has.
        return request.newBuilder()
            .addHeader("token", token)
            .addHeader("user-agent", "android")
            .build()
    }


    /**
     * Logs only the last ten characters of the token, then broadcasts the "invalidToken" action
     * through LocalBroadcastManager on the application context.
     */
    private fun redirectInvalidToken(reason: String?) {
        LogUtils.e("TokenInterceptor", "Invalid token detected. Redirect to login! - ${reason?.takeLast(10)}")
        val intent = Intent("invalidToken")
        LocalBroadcastManager.getInstance(SynoTecOwnerApplication.getAppContext())
            .sendBroadcast(intent)
    }

    private fun redirectSessionRemoved() {
        LogUtils.i(
            "TokenInterceptor",
            "Session removed. User logged in from a different device. Redirect to login!",
        )
        // Receivers must register for this exact action string to react to a removed session.
        val intent = Intent("sessionRemoved")
        LocalBroadcastManager.getInstance(SynoTecOwnerApplication.getAppContext())
            .sendBroadcast(intent)
    }

    private fun redirectAppNotSupported() {
        LogUtils.i(
            "TokenInterceptor",
            "Version detected is not supported anymore. Redirect to login!",
        )
        val intent = Intent("appNotSupported")
        LocalBroadcastManager.getInstance(SynoTecOwnerApplication.getAppContext())
            .sendBroadcast(intent)
    }
}
