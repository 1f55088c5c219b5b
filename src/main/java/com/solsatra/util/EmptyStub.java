package com.solsatra.util;

/**
 * Class with no members; instances carry only the behavior inherited from Object.
 */
public class EmptyStub {
}
