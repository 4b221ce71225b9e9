/*
 * Turns a stream of server envelopes into a stream of their payloads, for use through compose.
 * Upstream errors are first rewritten by CustomException.handleException. Each envelope whose code
 * is 200 then emits its data, and any other code becomes an ApiException error. Transport failures
 * and server-reported failures therefore both reach the subscriber's onError.
 */
package cn.renrarel.net.response;

import io.reactivex.functions.Function;

import cn.renrarel.net.Exception.ApiException;
import cn.renrarel.net.Exception.CustomException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * @apiNote 根据服务器返回的code对下发数据进行转换。
 */
public class EzdxRespTransformer {

    /**
     * 服务器返回数据的解析
     * <p>
     * 注：这样一来，onNext收到的只是下发数据，而不是整个{@link EzdxResp}对象，不需要再在每次请求的地方进行解析。
     *
     * @param <T> 下发数据类型
     * @return 转换器
     */
    public static <T> ObservableTransformer<EzdxResp<T>, T> handleResult() {  // compose判断结果
        // onErrorResumeNext comes before flatMap, so only upstream errors pass through
        // CustomException; the ApiException raised by ResponseFunction reaches onError unchanged.
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<T>())
                .flatMap(new ResponseFunction<T>());
    }

    public static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends EzdxResp<T>>> {

        /**
         * Private, so instances are made only inside this class, as handleResult does.
         */
        private ErrorResumeFunction() {
        }

        @Override
        public ObservableSource<? extends EzdxResp<T>> apply(Throwable throwable) throws Exception {
            // 交给CustomException统一处理异常
            return Observable.error(CustomException.handleException(throwable));
        }
    }

    public static class ResponseFunction<T> implements Function<EzdxResp<T>, ObservableSource<T>> {

        private ResponseFunction() {
        }

        @Override
        public ObservableSource<T> apply(EzdxResp<T> ezdxResp) throws Exception {
            int code = ezdxResp.getCode();
            String msg = ezdxResp.getMsg();
            // Only 200 counts as success: code 401 with msg "x" becomes ApiException(401, "x").
            // getData() must be non-null here, because RxJava 2's just rejects null.
            if (code == 200) {
                return Observable.just(ezdxResp.getData());
            } else { // 为了和网络连接等一些错误合并处理，此处再次封装为ApiException
                return Observable.error(new ApiException(code, msg));
            }
        }
    }
}
