package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Receives the answer to a comment (POST dyn/{id}/com). */
public interface CommentView {
    void onCommentResult(EzdxResp<Object> resp);

    void onCommentError(Throwable t);
}
