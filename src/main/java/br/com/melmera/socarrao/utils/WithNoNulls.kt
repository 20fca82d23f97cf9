package br.com.melmera.socarrao.utils

/**
 * Runs block only when all four values are non-null.
 */
inline fun <A : Any, B : Any, C : Any, D : Any, R> withNoNulls(
    a: A?,
    b: B?,
    c: C?,
    d: D?,
    block: (A, B, C, D) -> R
): R? = if (a != null && b != null && c != null && d != null) block(a, b, c, d) else null
