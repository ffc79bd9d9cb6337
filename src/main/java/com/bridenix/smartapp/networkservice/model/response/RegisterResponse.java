/*
 * A BaseResponse subclass with no fields or methods of its own.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;

public class RegisterResponse extends BaseResponse {
}
