/*
 * Retrofit endpoints that fetch an upload token from moments/new. Each one sends either no
 * provider hint or a fixed supported_providers value, and the last also sends service and
 * accelerate.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.moment.models.UploadTokenFile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NMomentTokenService {

	@GET("moments/new")
	Call<UploadTokenFile> getUploadToken();

	@GET("moments/new?supported_providers=s3")
	Call<UploadTokenFile> getUploadTokenViaS3();

	@GET("moments/new?supported_providers=aliyun")
	Call<UploadTokenFile> createUploadTokenFile(@Query("service") String service,
                                        		@Query("accelerate") String accelerate);
}
