/*
 * Finds a moment by its id and updates that moment with a comment string.
 */
package com.welreza.huahuo.function.square;

import com.welreza.huahuo.function.square.bean.Moment;

public interface MomentRepository {

    Moment findMoment(String momentId);

    void updateMoment(String momentId, String comment);

}
