/*
 * An empty class that declares no fields, methods or behaviour.
 */
package com.elralio.wxtp;

public class Picture1 {
}
