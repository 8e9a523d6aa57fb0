/*
 * Declares the backend HTTP calls; Retrofit turns them into Call objects through
 * Backend.instance(). The account calls send form-encoded fields. getAllData sends the user id,
 * token and version as headers. sendAllData posts the data set as a JSON body and sends only the
 * version as a header.
 */
package pl.welrerex.calendar.backend;

import androidx.annotation.NonNull;

import pl.welrerex.calendar.backend.dto.PaymentDto;
import pl.welrerex.calendar.backend.dto.UserDto;
import pl.welrerex.calendar.backend.sync.dto.ResponseDto;
import pl.welrerex.calendar.backend.sync.dto.SyncDataDto;
import pl.welrerex.calendar.utils.Date;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface BackendService {

	/**
	 * endDate is a custom Date type sent as a form field, so its text comes from Retrofit's string
	 * conversion, which is toString unless a string converter is registered.
	 */
	@FormUrlEncoded
	@POST("/api/user/registerWithGoogle")
	Call<UserDto> registerWithGoogle(@Field("email") String mailAddress, @Field("googleToken") String idToken,
									 @Field("isPremium") boolean isPremium, @Field("endDate") Date endDate,
									 @Field("deviceId") String deviceId, @Field("deviceName") String deviceName);


	@FormUrlEncoded
	@POST("/api/user/account")
	Call<UserDto> getAccountData(@Field("email") String mailAddress, @Field("token") String idToken,
                                 @Field("deviceId") String deviceId);


	/**
	 * The same path is used to read with GET and to upload with POST.
	 */
	@GET("/api/sync/all")
	Call<SyncDataDto> getAllData(@Header("userId") @NonNull Long userId, @Header("token") @NonNull String token,
                                 @Header("version") @NonNull Integer version);


	@POST("/api/sync/all")
	Call<ResponseDto> sendAllData(@Body @NonNull SyncDataDto syncData, @Header("version") @NonNull Integer version);


	@FormUrlEncoded
	@POST("/api/payment/generateSessionId")
	Call<PaymentDto> generateSessionId(@Field("userId") long userId);
}
