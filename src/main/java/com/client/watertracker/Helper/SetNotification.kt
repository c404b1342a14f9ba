/*
 * Declares an empty class that has no properties, methods or state.
 */
package com.client.watertracker.Helper

class SetNotification
