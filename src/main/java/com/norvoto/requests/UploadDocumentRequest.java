/*
 * Declares no members, so Gson serializes an instance as an empty object.
 */
package com.norvoto.requests;

public class UploadDocumentRequest {
}
