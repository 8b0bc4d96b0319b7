package com.cloud.weather.util.festival;

/** Festival look-up; Gl holds one, but nothing reads festivals yet. */
public class FestivalService {
}
