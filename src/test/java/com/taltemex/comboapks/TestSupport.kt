package com.taltemex.comboapks

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/**
 * Starts the backend stand-in (stubs/backend) once per test JVM on the port that the app's own
 * ip_replace / ip_open settings name, and keeps the request lines it prints.
 */
object TestBackend {
    private const val KEY = "test.backend.requests"

    /** Every request line (path and query) the backend has printed so far. */
    @Suppress("UNCHECKED_CAST")
    val requests: MutableList<String>
        get() = System.getProperties()[KEY] as MutableList<String>

    fun start() = synchronized(System.getProperties()) {
        if (System.getProperties().containsKey(KEY)) return
        val log = Collections.synchronizedList(ArrayList<String>())
        val java = System.getProperty("java.home") + "/bin/java"
        val process = ProcessBuilder(java, "stubs/backend/BackendServer.java", "18080")
            .redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader()
        val first = out.readLine()
        check(first != null && first.startsWith("listening")) { "backend did not start: $first" }
        Thread { out.forEachLine { log.add(it) } }.apply { isDaemon = true }.start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        System.getProperties()[KEY] = log
    }
}

/** Runs the main looper until [done] holds, so that network results posted to it arrive. */
fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}
