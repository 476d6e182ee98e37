package com.velvania.shopper.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** App-wide events: what is posted goes to the listeners of its type. */
object EventBus {

    private val events = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = events.onNext(event)

    fun <T> listen(type: Class<T>): Observable<T> = events.ofType(type)
}
