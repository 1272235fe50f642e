/*
 * Class with no fields or methods; only its type can carry meaning.
 */
package com.seltanex.soltefen.uploader.helpers;

public class GetSTSTokenEvent {
}
