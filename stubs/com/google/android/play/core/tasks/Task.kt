// Stand-in for play-core's com.google.android.play.core.tasks.Task (play-core is not served): the served
// com.google.android.play:review 2.0.1 returns the gms Task, so this name hands on to it. Its result type is
// taken as non-null, as play-core's unannotated Task gave it (Task<ReviewInfo?> reads a ReviewInfo).
package com.google.android.play.core.tasks

typealias Task<T> = com.google.android.gms.tasks.Task<T & Any>
