/*
 * Retrofit contract that fetches a User from a URL supplied at call time, sending the given token
 * as the Authorization header.
 */
package com.rendario.ma.disc.service;

import com.rendario.ma.disc.entity.user.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface UserService {
	/**
	 * This annotation binds to the next method only, so only getUser sends these JSON content
	 * headers.
	 */
	@Headers({ "Content-Type: application/json", "Accept: application/json" })

	@GET Call<User> getUser(@Url String userMe, @Header("Authorization") String token);
	
	@GET Call<User> getUserRole(@Url String roleMe, @Header("Authorization") String token);
}
