package com.telvozo.dao;

public class DataLogicProduct {
}
